package com.bradelor.parse.result;

/**
 * The older screens' name for the reply of user/login.cf.
 */
public class LoginJsonResult extends UserLoginJsonResult {
}
