/*
 * Pairs a TotalRecords count with a list of conversation rows, and does not check that the two
 * agree.
 */
package com.ralritia.sikkimedutech.dataModels.CommunicationModels;

import java.util.List;

public class CommunicationUserConvoApiModel {
    public int TotalRecords;
    public List<CommConversationView> ConvList;
}
