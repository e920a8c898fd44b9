/*
 * Public fields pairing a track id with a store id and store name.
 */
package com.tortavo.housekeeper.model.params;

public class DispatchParams {

    public long track_id;
    public long store_id;
    public String store_name;
}
