/*
 * Wraps a reply carrying one user, read through getUser.
 */
package com.dradario.lib.entity.model;

import com.dradario.lib.entity.BaseModel;
import com.dradario.lib.entity.primitive.User;

public class UserModel extends BaseModel {
    private User user;

    public User getUser() {
        return user;
    }
}
