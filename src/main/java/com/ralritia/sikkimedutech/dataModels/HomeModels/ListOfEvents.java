/*
 * Pairs a list of events with a separate total record count.
 */
package com.ralritia.sikkimedutech.dataModels.HomeModels;

import java.util.List;

public class ListOfEvents {

    public List<EventDetails> EventList;
    public int TotalRecords;
}
