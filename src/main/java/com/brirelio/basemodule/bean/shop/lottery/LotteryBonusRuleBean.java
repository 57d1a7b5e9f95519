/*
 * Holds one bonus rule of a lottery activity as plain data: the label count to reach, the bonus
 * and quota granted, the current label count, a finished flag and a start time. No method computes
 * anything; each getter returns its field and each setter overwrites it.
 */
package com.brirelio.basemodule.bean.shop.lottery;

import java.io.Serializable;

/**
 * 中奖配置规则
 */
public class LotteryBonusRuleBean implements Serializable {
    /**
     * 配置表Id
     */
    private String profileBonusRuleId;
    /**
     * 要抽奖的标签的个数
     * 一件作品每抽中一个标签就算一次，若要抽奖活动的标签在同一件作品上，则算两次。
     */
    private int labelAmount;
    /**
     * 奖励额度
     */
    private double bonus;
    /**
     * 赠送额度
     */
    private double quota;
    /**
     * 当前达到的标签数量
     */
    private int currentLabelAmount;
    /**
     * 是否完成，true，完成，false not
     */
    private boolean finished;
    /**
     * 中奖开始时间
     */
    private String startAt;

    public String getProfileBonusRuleId() {
        return profileBonusRuleId;
    }

    public void setProfileBonusRuleId(String profileBonusRuleId) {
        this.profileBonusRuleId = profileBonusRuleId;
    }

    /**
     * labelAmount is the target and currentLabelAmount the progress toward it, so a target of 3
     * with progress of 2 needs one more label, but nothing in this class compares the two.
     */
    public int getLabelAmount() {
        return labelAmount;
    }

    public void setLabelAmount(int labelAmount) {
        this.labelAmount = labelAmount;
    }

    public double getBonus() {
        return bonus;
    }

    public void setBonus(double bonus) {
        this.bonus = bonus;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public int getCurrentLabelAmount() {
        return currentLabelAmount;
    }

    public void setCurrentLabelAmount(int currentLabelAmount) {
        this.currentLabelAmount = currentLabelAmount;
    }

    /**
     * finished is set on its own and is not derived from the two counts, so whoever sets the
     * counts must also keep this flag consistent.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }
}
