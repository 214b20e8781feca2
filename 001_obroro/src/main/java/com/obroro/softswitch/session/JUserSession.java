/*
 * Holds per-browser login state: the authenticated flag and the logged-in user entity live in the
 * session, and pages reach them through the static get(). Logging in stores both, and logging out
 * clears them and destroys the session at once.
 */
package com.obroro.softswitch.session;

import com.obroro.softswitch.database.model.entity.JUser;

import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.WebSession;
import org.apache.wicket.request.Request;

/**
 * Sessão do usuario extendida e customizada
 *
 */
public class JUserSession extends WebSession {

    /**
     * Informações do usuário.
     */
    private JUser userInfo;

    /**
     * Define se o usuário está logado.
     */
    private boolean authenticated = false;

    /**
     * Construtor da sessão.
     *
     * @param request requisição web do usuário.
     */
    public JUserSession(Request request) {
        super(request);
    }

    /**
     * Método para se obter a instância da sessão.
     *
     * @return retorna a sessão do usuário.
     */
    public static JUserSession get() {
        // Casts the current Wicket session, so the application must create JUserSession instances;
        // any other session type makes this throw ClassCastException.
        return (JUserSession) Session.get();
    }

    /**
     * Método para se verificar o status de autenticação da sessão.
     *
     * @return sessão do usuário está autenticada.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Método de definição do status de autenticação (login) da sessão do
     * usuário.
     *
     * @param authenticated flag para definir o status de autenticação da sessão
     * @param userInfo dados de compartilhados com outras paginas em cache de
     * usuário, gerenciamento na sessão, ciclo igual da sessão
     */
    public void setAuthenticated(boolean authenticated, JUser userInfo) {
        // On logout the userInfo argument is ignored.
        if (authenticated) {
            this.authenticated = true;
            this.userInfo = userInfo;
        } else {
            //Encerra completamente a sessão.
            this.authenticated = false;
            this.userInfo = null;
            // invalidateNow ends the session immediately instead of at the end of the request, so
            // nothing stored in it carries over.
            Session.get().invalidateNow();
        }
    }

    /**
     * Recebe o objeto com os dados do usuário que fez o login
     *
     * @return dados do usuário autenticado.
     */
    public JUser getClientUser() {
        // Null before login and after logout.
        return userInfo;
    }
}
