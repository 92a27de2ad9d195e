package com.jl.sdk.model;

/**
 * One reward amount of RewardAdapter's list.
 */
public class Reward {
    private int amount;

    public int getAmount() { return amount; }
}
