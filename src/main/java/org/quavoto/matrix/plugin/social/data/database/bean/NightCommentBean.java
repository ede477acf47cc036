/*
 * Serializable holder for one review: three float scores, the review text, average spending as
 * text, and ktvId. The setters store values without checks.
 */
package org.quavoto.matrix.plugin.social.data.database.bean;

import java.io.Serializable;

/**
 * 评论内容
 */
public class NightCommentBean implements Serializable
{
    private String ktvId;

    /**
     * 环境评分
     */
    private float envScore;
    /**
     * 人气评分
     */
    private float popScore;
    /**
     * 服务评分
     */
    private float serverScore;
    /**
     * 评论内容
     */
    private String info;
    /**
     * 平均消费
     */
    private String avgSpend;

    /**
     * Unset scores read 0.0f, so a zero score and a missing one look alike.
     */
    public float getEnvScore()
    {
        return envScore;
    }

    /**
     * No range is enforced, so any float, including a negative value or NaN, is kept.
     */
    public void setEnvScore(float envScore)
    {
        this.envScore = envScore;
    }

    public float getPopScore()
    {
        return popScore;
    }

    public void setPopScore(float popScore)
    {
        this.popScore = popScore;
    }

    public float getServerScore()
    {
        return serverScore;
    }

    public void setServerScore(float serverScore)
    {
        this.serverScore = serverScore;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }

    public String getKtvId()
    {
        return ktvId;
    }

    public void setKtvId(String ktvId)
    {
        this.ktvId = ktvId;
    }

    public String getAvgSpend()
    {
        return avgSpend;
    }

    /**
     * Stored as text, like avgSpend in EditNightInfoBean, so it needs parsing before any
     * arithmetic.
     */
    public void setAvgSpend(String avgSpend)
    {
        this.avgSpend = avgSpend;
    }
}
