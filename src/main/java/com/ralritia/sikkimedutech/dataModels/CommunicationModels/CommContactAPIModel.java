/*
 * Pairs a TotalRecords count with a list of contacts, and nothing here checks that the two agree.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

public class CommContactAPIModel {
    public int TotalRecords;
    public List<CommContactView> ContactList;
}
