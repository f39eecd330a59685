package com.lx.cloud.ai.iat;

import static org.junit.Assert.assertEquals;

import com.lx.cloud.ai.GatewayTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class IatClientTest extends GatewayTest {

    /**
     * Records what the listener gets.
     */
    static class Listener implements CallBack.IatListen {
        final List<IatResult.BodyBean.FrameResult> frames = new ArrayList<>();
        int responses;
        String errorCode;
        String errorSid;

        @Override
        public void onIatResponse(IatResult result) {
            responses++;
            frames.addAll(result.getBody().getFrameResults());
        }

        @Override
        public void onIatError(String code, String message, String sid) {
            errorCode = code;
            errorSid = sid;
        }

        boolean ended() {
            return !frames.isEmpty() && frames.get(frames.size() - 1).getEndFlag() == 1;
        }

        String text() {
            StringBuilder text = new StringBuilder();
            frames.forEach(frame -> text.append(frame.getText()));
            return text.toString();
        }
    }

    @Test
    public void dictatesAFileInChunksUntilTheEndFlag() throws Exception {
        String text = longText();
        SessionBean session = new SessionBean();
        session.setLanguage("zh_cn");
        Listener listener = new Listener();

        IatClient.getInstance().startListening(textFile(text), session, listener);
        await(listener::ended);

        assertEquals(text, listener.text());
        assertEquals(3, listener.frames.size());
    }
}
