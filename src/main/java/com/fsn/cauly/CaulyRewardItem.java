/*
 * Holds a reward's type and amount as given to the constructor; the setters can replace both.
 */
package com.fsn.cauly;

public class CaulyRewardItem {
    private  int amount;
    private  String type;

    public CaulyRewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public int getRewardAmount() {
        return this.amount;
    }

    public String getRewardType() {
        return this.type;
    }

    public void setRewardAmount(int amount) {
        this.amount = amount;
    }

    public void setRewardType(String type) {
        this.type = type;
    }
}
