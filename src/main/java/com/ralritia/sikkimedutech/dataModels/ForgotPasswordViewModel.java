/*
 * A single public e-mail field with no constructor, so it starts null.
 */
package com.ralritia.sikkimedutech.dataModels;

public class ForgotPasswordViewModel {
    public String Email;
}
