/*
 * Configures the Wicket application. The login page is the home page, request URLs are encrypted
 * by wrapping the root mapper in a CryptoMapper, and every new component gets Java EE injection,
 * so @EJB fields in pages are filled. A request-cycle listener sends expired-page errors to a
 * fresh login page and any other exception to a JException page. Sessions are created as
 * JUserSession, and the runtime mode is fixed at deployment.
 */
package com.obroro.softswitch;

import com.obroro.softswitch.exception.JException;
import com.obroro.softswitch.login.JLogin;
import com.obroro.softswitch.login.JPasswordRecovery;
import com.obroro.softswitch.session.JUserSession;

import org.apache.wicket.Page;
import org.apache.wicket.RuntimeConfigurationType;
import org.apache.wicket.Session;
import org.apache.wicket.core.request.handler.PageProvider;
import org.apache.wicket.core.request.handler.RenderPageRequestHandler;
import org.apache.wicket.core.request.mapper.CryptoMapper;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.Response;
import org.apache.wicket.request.cycle.AbstractRequestCycleListener;
import org.apache.wicket.request.cycle.RequestCycle;
import org.wicketstuff.javaee.injection.JavaEEComponentInjector;

public class JApplication extends WebApplication {

    @Override
    public Class<? extends Page> getHomePage() {
        return JLogin.class;
    }

    @Override
    protected void init() {
        super.init();
        // The existing root mapper is passed in so the CryptoMapper can delegate the real mapping
        // to it and only encrypt and decrypt the URLs.
        setRootRequestMapper(new CryptoMapper(getRootRequestMapper(), this));
        getComponentInstantiationListeners().add(new JavaEEComponentInjector(this));
        getRequestCycleListeners().add(new AbstractRequestCycleListener() {

            @Override
            public IRequestHandler onException(RequestCycle cycle, Exception e) {
                // An expired page leads to a new login page rather than to an error page. Every
                // other exception is handed to JException for display.
                if (e instanceof PageExpiredException) {
                    return new RenderPageRequestHandler(new PageProvider(new JLogin()));
                } else {
                    return new RenderPageRequestHandler(new PageProvider(new JException(e)));
                }
            }
        });
        // Error pages lead back to the login page
        mountPage("/404", JLogin.class);
        mountPage("/405", JLogin.class);
        // The password recovery link mailed to the user
        mountPage("/recovery", JPasswordRecovery.class);
    }

    @Override
    public final Session newSession(Request request, Response response) {
        // Final, so a subclass cannot return any session type other than JUserSession.
        return new JUserSession(request);
    }

    @Override
    public RuntimeConfigurationType getConfigurationType() {
        // Returned unconditionally, so the mode does not depend on any external setting.
        return RuntimeConfigurationType.DEPLOYMENT;
    }
}
