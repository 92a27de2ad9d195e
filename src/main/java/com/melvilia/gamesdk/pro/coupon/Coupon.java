/*
 * Mutable record for one coupon. CouponListDialog fills it from the coupon-list JSON and flips its
 * selected flag on item clicks. CouponAdapter reads it to draw each row. The discount and the
 * minimum recharge stay as strings and are parsed to numbers only where they are used, in yuan.
 */
package com.melvilia.gamesdk.pro.coupon;

public class Coupon {
    // 优惠券编号
    private String couponId;
    // 优惠券标题
    private String title;
    /**
     * Set from the JSON "amount" key through optDouble, which yields NaN when the key is absent;
     * the adapter and the dialog show and sum the discount string instead.
     */
    private double amount;
    // 折扣
    private String discount;
    // 开始时间
    private long startTime;
    // 过期时间
    private long endTime;
    // 使用优惠券的资格
    private String miniRecharge;
    // 是否可叠加使用
    private int overlay;
    // 是否可拆分使用
    private int split;
    // 如果限制使用时由此字段表示
    private String reason;
    // 表示剩余使用次数
    private int restTime;
    // 表示优惠券状态
    private int status;
    // 是否为选中状态
    private boolean selected;

    public double getAmount() {
        return amount;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMiniRecharge() {
        return miniRecharge;
    }

    public String getTitle() {
        return title;
    }

    public int getOverlay() {
        return overlay;
    }

    public String getReason() {
        return reason;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getSplit() {
        return split;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * Threshold in yuan as text; callers multiply the parsed value by 100 before comparing it with
     * an order amount in cents, so "50" becomes 5000.
     */
    public void setMiniRecharge(String miniRecharge) {
        this.miniRecharge = miniRecharge;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stored in seconds; the adapter multiplies by 1000 before formatting it as a date.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    /**
     * The dialog's click handler toggles this and clears it on other rows; getView reads it to
     * choose the selected or unselected drawables.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
