/*
 * Wraps a list of selected users in a single field, with no ordering or duplicate rules of its
 * own.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

public class SelectedUsersList {
    public List<SelectedUsersModel>SelectedUserList;
}
