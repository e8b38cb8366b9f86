package com.welvavan.sdk.data.gamegift;

public class GameGiftInfo {
    public long id;
    public String gameName;
    public String giftName;
    public String detail;
    public String collectionTime;
    public String collectionCondition;
    /**
     * 0 the user is below the gift's condition, 1 claimable, 2 collected.
     */
    public int collectionStatus;
    public int remain;
    public int sum;
    public String redeemCode;
    public String exchangeMethod;
}
