/*
 * EaseUser subtype built from a user name, adding nothing of its own.
 */
package com.hx;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username);
    }
}
