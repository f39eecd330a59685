/*
 * Holds the audio format sent inside AudioParam and SearchRequest as five Integer fields, with a
 * toString that prints each one.
 */
package com.lx.cloud.ai.isvp.request;

/**
 * 音频格式
 */

public class ResFormatBean {

    /**
     * All five fields are boxed, so an unset one stays null and toString prints it as null rather
     * than a number.
     */
    public Integer encoding;
    public Integer rate;
    public Integer bits;
    public Integer chnl;
    public Integer spkn;

    public Integer getChnl() {
        return chnl;
    }

    public void setChnl(Integer chnl) {
        this.chnl = chnl;
    }

    public Integer getSpkn() {
        return spkn;
    }

    public void setSpkn(Integer spkn) {
        this.spkn = spkn;
    }

    public Integer getEncoding() {
        return encoding;
    }

    public void setEncoding(Integer encoding) {
        this.encoding = encoding;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public Integer getBits() {
        return bits;
    }

    public void setBits(Integer bits) {
        this.bits = bits;
    }

    /**
     * The string lists encoding, rate, bits, chnl and spkn in field order, which differs from the
     * getter order above.
     */
    @Override
    public String toString() {
        return "ResFormatBean{" +
                "encoding=" + encoding +
                ", rate=" + rate +
                ", bits=" + bits +
                ", chnl=" + chnl +
                ", spkn=" + spkn +
                '}';
    }
}
