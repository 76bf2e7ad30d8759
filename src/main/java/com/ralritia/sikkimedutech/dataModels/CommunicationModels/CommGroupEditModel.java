/*
 * Holds a group code with a list of new member codes and the updated image and name, and does not
 * check for duplicates in NewMembers.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

public class CommGroupEditModel {
    public String GroupCode;
    public List<String>NewMembers;
    public String GroupImage;
    public String GroupName;
    public String LastUpdatedBy;
}
