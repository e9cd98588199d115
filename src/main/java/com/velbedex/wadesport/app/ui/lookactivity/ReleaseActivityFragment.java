/*
 * Collects an activity's title, address, type, description and start and end dates, checks them,
 * and posts them to the server. onClick opens a type chooser or a date dialog, and each writes its
 * pick back into a text view. Submit runs validate, then compareDate, then addrelease in that
 * order, and a failed step stops the chain. The year, month and day fields are shared by both date
 * dialogs, so the last confirmed date seeds the next one. A successful post finishes the hosting
 * activity.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.util.GlobalVariables;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.velbedex.wadesport.view.widget.PPEditText;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReleaseActivityFragment extends NavbarFragment implements View.OnClickListener{
	private EditText ed_Title,ed_Adress,ed_describe;
	private PPEditText mType;
	private TextView tv_releaseTime,tv_type,tv_releaseEndTime;
	/**
	 * Seeded from the current time. The month is kept 1-based, so getQueryDate subtracts one for
	 * DatePicker and adds one back on confirm.
	 */
	private int year=Integer.parseInt(GlobalVariables.getdateYear(System.currentTimeMillis()));
	private int month=Integer.parseInt(GlobalVariables.getdateMonth(System.currentTimeMillis()));
	private int day=Integer.parseInt(GlobalVariables.getdateDay(System.currentTimeMillis()));
	/**
	 * Holds the last confirmed date text in yyyy-MM-dd form and is written only by the date
	 * dialog.
	 */
	private String csdate = null;
	
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.lookactivity_release;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("发布活动");
		ed_Title=(EditText) parent.findViewById(R.id.ed_Title);
		tv_releaseTime=(TextView) parent.findViewById(R.id.tv_releaseTime);
		tv_releaseTime.setOnClickListener(this);
		ed_Adress=(EditText) parent.findViewById(R.id.ed_Adress);
		tv_type=(TextView) parent.findViewById(R.id.tv_type);
		tv_type.setOnClickListener(this);
		ed_describe=(EditText) parent.findViewById(R.id.ed_describe);
		Button release_subimt=(Button) parent.findViewById(R.id.release_subimt);
		tv_releaseEndTime=(TextView) parent.findViewById(R.id.tv_releaseEndTime);
		tv_releaseEndTime.setOnClickListener(this);
		release_subimt.setOnClickListener(this);
	}

	
	/*
	 * 添加活动
	 */
	private void addrelease(final String type) {
		// Every value is read from the views at call time. type is the code chosen in onClick, and
		// the dates are the picker strings that compareDate has already checked.
		RequestParams params=new RequestParams();
		params.put("title", ed_Title.getText().toString());//活动标题
		params.put("content", ed_describe.getText().toString());//活动内容
		params.put("type", type);//活动类型   1.羽毛球  2.篮球 3.足球 
		params.put("address", ed_Adress.getText().toString());//活动地址   用户输入
		params.put("userId", Session.getKeyIdString());//创建人ID
		params.put("os", "android");
		params.put("start_date", tv_releaseTime.getText().toString());//开始日期
		params.put("end_date", tv_releaseEndTime.getText().toString());//结束日期
		
		WSHttpUtils.post("Activity/publishActivity", params, new JsonHttpHandler<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Paired with stopLoading in onFinish, so the indicator is cleared after both
				// success and failure.
				showLoading();
			}
			@Override
			public void onHttpSuccess(JsonResponseBean<String> result) {
				// The screen was left before the answer came.
				if(getActivity() == null){
					return;
				}
				// The server's data string is shown as the message, then the hosting activity
				// closes.
				Toast.makeText(getActivity(), result.getData(),Toast.LENGTH_LONG).show();
				getActivity().finish();
			}

			
			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Code 2 carries a message meant for the user; any other code gets the generic
				// network error.
				if(2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
			}
			
			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<String>>() {}.getType();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_type:
			final String[] items={"羽毛球","篮球","足球"};
			// Single choice with -1 means nothing is preselected. The tapped label is copied into
			// tv_type and the dialog closes at once.
			AlertDialog ad=new AlertDialog.Builder(getActivity()).setTitle("请选择").setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_type.setText(items[which]);
					dialog.dismiss();
				}
			}).create();
			ad.show();
			break;
		case R.id.tv_releaseTime:
			// "1" and "2" tell getQueryDate whether the confirmed date goes to the start field or
			// the end field.
			getQueryDate(getActivity(),"1");
			break;
		case R.id.tv_releaseEndTime:
			getQueryDate(getActivity(),"2");
			break;
		case R.id.release_subimt:
			if(validate()){
				// Labels are mapped to the codes 1, 2 and 3 by matching the same strings the type
				// dialog offers; a label that matches none leaves type null.
				String type=null;
				if(tv_type.getText().toString().equals("羽毛球")){
					type="1";
				}
				if(tv_type.getText().toString().equals("篮球")){
					type="2";
				}
				if(tv_type.getText().toString().equals("足球")){
					type="3";
				}
				try {
					if(compareDate()){
						addrelease(type);
					}
				} catch (ParseException e) {
					// A date text that is not in yyyy-MM-dd form ends up here, and nothing is
					// sent.
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}

	}
	/*
	 * 初始化时间控件
	 */
	private void getQueryDate(Context context, final String TimeType){
		View view = LayoutInflater.from(getActivity()).inflate(	R.layout.custom_date_dialog, null);

		final Dialog dialog = new AlertDialog.Builder(context).create();

		// The dialog is shown before setContentView so that the custom view replaces the
		// AlertDialog's own content rather than being overwritten when the dialog is built.
		dialog.show();

		dialog.setContentView(view);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		// The width is four fifths of the screen, for example 1080 px gives 864. The height wraps
		// the picker and buttons.
		dialog.getWindow().setLayout((int) (screenWidth * 4 / 5.0f),
				LayoutParams.WRAP_CONTENT);

		final DatePicker datepicker = (DatePicker) view
				.findViewById(R.id.customdatePicker);

		Button confirmButton = (Button) view
				.findViewById(R.id.customdateconfirmdate);

		Button cancelButton = (Button) view
				.findViewById(R.id.customdatecanceldate);

		// Opens on the last confirmed date, or on today before any is confirmed. DatePicker months
		// are 0-based.
		datepicker.updateDate(year, month - 1, day);
		View.OnClickListener dateButtonListener = new View.OnClickListener() {

			public void onClick(View view) {
				if (view.getId() == R.id.customdateconfirmdate) {
					// Month and day are zero-padded, so a picker month of 2 and day 5 become "03"
					// and "05". This matches the yyyy-MM-dd pattern that compareDate parses.
					csdate = new StringBuilder().append(datepicker.getYear()).append("-")
							.append(String.format("%02d", datepicker.getMonth() + 1)).append("-")
							.append(String.format("%02d", datepicker.getDayOfMonth())).toString();
					
					year=datepicker.getYear();
					month=datepicker.getMonth()+1;
					day=datepicker.getDayOfMonth();
					if(TimeType.equals("1")){
						tv_releaseTime.setText(csdate);//设置开始时间
					}else if(TimeType.equals("2")){
						tv_releaseEndTime.setText(csdate);//设置结束时间
					}
				}
				// Both buttons share this listener; cancel skips the branch above and only
				// dismisses the dialog.
				dialog.dismiss();
			}
		};
		confirmButton.setOnClickListener(dateButtonListener);

		cancelButton.setOnClickListener(dateButtonListener);

		}
	
	
	private boolean validate() {
		String title=ed_Title.getText().toString();
		String adress=ed_Adress.getText().toString();
		String describe=ed_describe.getText().toString();
		// Only the first missing field is reported, in this order: title, start date, address,
		// type, description, end date.
		boolean ok=true;
		if(TextUtils.isEmpty(title)){
			Toast.makeText(getActivity(), "请填写名称", Toast.LENGTH_LONG).show();
			ok=false;
		}else if(TextUtils.isEmpty(tv_releaseTime.getText().toString())){
			Toast.makeText(getActivity(), "请选择时间", Toast.LENGTH_LONG).show();
			ok=false;
		}else if(TextUtils.isEmpty(adress)){
			Toast.makeText(getActivity(), "请填写地址", Toast.LENGTH_LONG).show();
			ok=false;
		}else if(TextUtils.isEmpty(tv_type.getText().toString())){
			Toast.makeText(getActivity(), "请选择类型", Toast.LENGTH_LONG).show();
			ok=false;
		}else if(TextUtils.isEmpty(describe)){
			Toast.makeText(getActivity(), "请填写描述", Toast.LENGTH_LONG).show();
			ok=false;
		}else if(TextUtils.isEmpty(tv_releaseEndTime.getText().toString())){
			Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_LONG).show();
			ok=false;
		}
		return ok;
	}
	
	/**
	 * 比较时间
	 */
	public boolean compareDate() throws ParseException{
		boolean datesValid = false;
		//当天日期的格式
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		// Today is formatted and then parsed back, so it becomes midnight, the same precision as
		// the two parsed fields.
		String nowTime=df.format(new Date());
		
		//开始时间
		String beginDate=tv_releaseTime.getText().toString();
		//结束时间
		String endDate=tv_releaseEndTime.getText().toString();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date nowBegin=sdf.parse(beginDate);
		Date nowEnd=sdf.parse(endDate);
        Date nowTimes = sdf.parse(nowTime);
        // Both dates must be strictly after today, so today itself is rejected. A start equal to
        // the end passes, since only a start later than the end is refused.
        if(nowBegin.getTime() > nowTimes.getTime()&&nowEnd.getTime()>nowTimes.getTime()){	//日期必须大于当天
        	if(nowBegin.getTime() > nowEnd.getTime()){
				Toast.makeText(getActivity(), "结束日期小于开始日期", Toast.LENGTH_LONG).show();
			} else {
				datesValid = true;
			}
        }else{
        	Toast.makeText(getActivity(), "日期必须大于当天日期", Toast.LENGTH_LONG).show();
        }
        
		return datesValid;
	}
}
