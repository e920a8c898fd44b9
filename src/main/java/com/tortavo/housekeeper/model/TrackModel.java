/*
 * Response model whose payload holds only the id of a track record.
 */
package com.tortavo.housekeeper.model;

import com.tortavo.framework.model.BaseModel;

public class TrackModel extends BaseModel<TrackModel.Track> {


    public static class Track {
        public long track_id;
    }
}
