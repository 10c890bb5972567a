package com.fsn.cauly;

/**
 * Mutable pair of a reward type and amount, with neither value checked.
 */
public class CaulyRewardItem {
    private  int b;
    private  String a;

    public CaulyRewardItem(String type, int amount) {
        this.a = type;
        this.b = amount;
    }

    public int getRewardAmount() {
        return this.b;
    }

    public String getRewardType() {
        return this.a;
    }

    public void setRewardAmount(int amount) {
        this.b = amount;
    }

    public void setRewardType(String type) {
        this.a = type;
    }
}
