package com.ralritia.sikkimedutech.dataInterfaces;

/**
 * Called by the paged list adapters when the list is scrolled to its end, to load the next page.
 */
public interface ILoadCommList {
    void ILoadCommList();
}
