/*
 * Declares a single private paymentName string with no constructor or accessors.
 */
package com.velbedex.wadesport.app.model;

public class ClassPayment {
    private String paymentName;
}
