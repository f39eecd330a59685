/*
 * Pairs two AudioParam inputs, A and B, which CompareModelSkill posts together as one comparison
 * request body.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 声纹比对请求参数
 */

public class ComparisonRequest {
    /*声纹A信息对象集合*/
    public AudioParam paramA;
    /*声纹B信息对象集合*/
    public AudioParam paramB;

    /**
     * With no no-argument constructor, both sides are supplied at creation; neither is checked for
     * null, and the setters can replace them later.
     */
    public ComparisonRequest(AudioParam paramA, AudioParam paramB) {
        this.paramA = paramA;
        this.paramB = paramB;
    }

    public AudioParam getParamA() {
        return paramA;
    }

    public void setParamA(AudioParam paramA) {
        this.paramA = paramA;
    }

    public AudioParam getParamB() {
        return paramB;
    }

    public void setParamB(AudioParam paramB) {
        this.paramB = paramB;
    }

    @Override
    public String toString() {
        return "ComparisonRequest{" +
                "paramA=" + paramA +
                ", paramB=" + paramB +
                '}';
    }
}
