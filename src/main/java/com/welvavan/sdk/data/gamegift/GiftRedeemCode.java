/*
 * Reply to a gift claim: its redeem code and how to exchange it.
 */
package com.welvavan.sdk.data.gamegift;

import com.welvavan.sdk.module.SimpleBaseInfo;

public class GiftRedeemCode extends SimpleBaseInfo {
    public String redeemCode;
    public String exchangeMethod;
}
