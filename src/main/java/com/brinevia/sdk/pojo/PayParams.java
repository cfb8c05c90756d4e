/*
 * Carries one purchase as strings set one by one, with paramsCheck as the only validation. Every
 * field starts null, and amount is parsed as a number only inside paramsCheck.
 */
package com.brinevia.sdk.pojo;

import android.text.TextUtils;

/**
 * One purchase as the game asks for it; amount is in yuan.
 */
public class PayParams {

    private String amount;
    private String productId;
    private String productName;
    private String serverId;
    private String extra;
    private String currency;
    private String realQuantity;
    private String rate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRealQuantity() {
        return realQuantity;
    }

    public void setRealQuantity(String realQuantity) {
        this.realQuantity = realQuantity;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * True when the amount is a number above zero and the product has an id and a name.
     */
    public boolean paramsCheck() {
        // amount is only checked for null here, since an empty or non-numeric amount makes
        // parseFloat below throw; productId and productName must be non-empty.
        if (amount == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName)) {
            return false;
        }
        try {
            // "6" and "0.01" pass, while "0", "-1", "" and "abc" fail. "NaN" also fails, because
            // any comparison with NaN is false.
            return Float.parseFloat(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
