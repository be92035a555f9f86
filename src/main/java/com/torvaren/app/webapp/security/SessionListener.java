/*
 * Sets a five-minute idle timeout on each newly created HTTP session the event carries, then
 * passes creation and destruction events on to Spring Security's event publisher so its session
 * tracking still receives them.
 */
package com.torvaren.app.webapp.security;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.session.HttpSessionEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class SessionListener extends HttpSessionEventPublisher {

	private static final Logger log = LoggerFactory.getLogger(SessionListener.class);
	
    @Override
    public void sessionCreated(HttpSessionEvent se) {
    	HttpSession session = se.getSession();
        if (session != null) {
            // FIXME: 하드코딩 설정 세션유지시간(초)
            session.setMaxInactiveInterval(60*5);
        }
        super.sessionCreated(se);
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        HttpSession session = se.getSession();
        super.sessionDestroyed(se);
    }   
}
