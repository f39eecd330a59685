/*
 * Translate request: the text plus source and target language codes, which Example sets to zh and
 * en. toString prints all three fields, including the full text.
 */
package com.lx.cloud.ai.translate;

/**
 * 翻译请求：原文，原文语言与目标语言
 */
public class TranslateRequest {
    public String text;
    public String from;
    public String to;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "TranslateRequest{" +
                "text='" + text + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                '}';
    }
}
