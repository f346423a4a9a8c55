package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.local.UserVO;

/**
 * Response envelope of sign in and sign up: the signed-in user in data, the session token in
 * message.
 */
public class UserLoginJsonResult extends JsonResult {
    private UserVO data;

    public UserVO getData() {
        return data;
    }
}
