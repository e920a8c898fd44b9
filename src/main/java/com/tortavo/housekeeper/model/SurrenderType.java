package com.tortavo.housekeeper.model;

public class SurrenderType {

    /**
     * Plain holder; neither field is checked against the codes listed below.
     */
    public int type;
    public int typeDesc;

     /*
        * 0-退房无账单,
        * 11-下定类型退房待生成退房账单,
        * 12-正式类型退房待生成退房账单,
        * 21-下定类型退房待生成退房账+待生成违约金账单,
        * 22-正式类型退房待生成退房账+待生成违约金账单，
        * 31-正式待生成违约金账单,
        * 41-待生成转租违约金账单,
        * 51-水电煤账单
     */
}
