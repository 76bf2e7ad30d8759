/*
 * Groups a list of messages, one contact's details and one post model together in a single object,
 * with no logic linking them.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

public class CommFullInfoModel {
    public List<CommCommunications> CommList;
    public CommContactView UserDetail;
    public UserCommPostModel CommModel;
}
