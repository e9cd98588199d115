/*
 * View helpers. Two methods swap a TextView's URLSpans for CustomLinkClickableSpan instances that
 * report clicks to a listener; they differ only in the boolean passed to that span. Three methods
 * load remote images through the Universal Image Loader singleton, which must be initialized
 * before any of them runs.
 */
package com.velbedex.wadesport.app.util;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.velbedex.wadesport.view.widget.CustomLinkClickableSpan;

public class ViewUtils {
    
    public static void resetLink(TextView textView, CustomLinkClickableSpan.OnLinkClickListener linkClickListener){
        // This is set first so that ClickableSpans get touch events. It is set even when the text
        // holds no links.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence cs = textView.getText();
        if(cs instanceof Spannable) {
            int end = cs.length();
            
            //得到textview的可操作文本
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
            if(spans.length > 0){
                SpannableStringBuilder style = new SpannableStringBuilder(cs);
                // clearSpans drops every span on the copy, not only URLSpans, so other styling in
                // the text is lost. Positions for the new spans are read from the original sp,
                // whose indices match the copy.
                style.clearSpans();
                
                for (URLSpan span : spans) {
                    CustomLinkClickableSpan mySpan = new CustomLinkClickableSpan(span.getURL(), linkClickListener, false);
                    // EXCLUSIVE_INCLUSIVE makes text later inserted at a span's end join that
                    // link.
                    style.setSpan(mySpan, sp.getSpanStart(span), sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textView.setText(style);
            }
        }
    }

    public static void resetUnderlineLink(TextView textView, CustomLinkClickableSpan.OnLinkClickListener linkClickListener){
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence cs = textView.getText();
        if(cs instanceof Spannable) {
            int end = cs.length();

            //得到textview的可操作文本
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
            if(spans.length > 0){
                SpannableStringBuilder style = new SpannableStringBuilder(cs);
                style.clearSpans();

                for (URLSpan span : spans) {
                    // The same as resetLink, except the span is built with true instead of false.
                    CustomLinkClickableSpan mySpan = new CustomLinkClickableSpan(span.getURL(), linkClickListener, true);
                    style.setSpan(mySpan, sp.getSpanStart(span), sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textView.setText(style);
            }
        }
    }
    
    public static void initImage(String imageUrl, final ImageView imageView){
        // A null or empty URL returns without touching the view. loadImage is not bound to the
        // view, so the listener sets the bitmap itself; on failure the view keeps its current
        // image.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader imageLoader = ImageLoader.getInstance();

            imageLoader.loadImage(imageUrl, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }
    }

    public static void initImage(String imageUrl, final ImageView imageView, DisplayImageOptions options){
        ImageLoader imageLoader = ImageLoader.getInstance();
        // displayImage binds the request to the view, so handling of an empty URI or a failure
        // comes from the given options.
        imageLoader.displayImage(imageUrl, imageView, options);
    }
    
    public static void displayImage(ImageView imageView, String imageUrl, int defaultImageRes){
        //设置属性
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        //加载图片
        ImageLoader imageLoader = ImageLoader.getInstance();
        // defaultImageRes shows on failure and for an empty URI. Results are cached in memory and
        // on disk and fade in over 300 ms.
        imageLoader.displayImage(imageUrl, imageView, displayImageOptions);
    }
}
