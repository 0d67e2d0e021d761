// Stand-in for the Facebook SDK 3 GraphUser (Facebook is not reachable here): the signed-in user.
package com.facebook.model;

public interface GraphUser {

    String getId();

    String getFirstName();

    String getLastName();
}
