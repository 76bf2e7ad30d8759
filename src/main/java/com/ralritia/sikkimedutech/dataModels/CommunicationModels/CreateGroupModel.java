package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

/**
 * Holds the input for a new group: the creating user's code and type, member codes, image, name
 * and creation date as a string.
 */
public class CreateGroupModel {
    public String UserCode;
    public String UserType;
    public List<String> Members;
    public String GroupImage;
    public String GroupName;
    public String CreatedDate;
    public String LastUpdatedBy;
}
