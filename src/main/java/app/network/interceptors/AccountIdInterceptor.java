package app.network.interceptors;

import java.io.IOException;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;

import app.login.SessionStore;

public class AccountIdInterceptor implements u {

    @Override
    public c0 intercept(u.a chain) throws IOException {
        SessionStore appState = SessionStore.getInstance();
        a0 request =  chain.t();
        t url = request.k().p()
                .c("accountId", appState.getSessionNonce().replace(" ", "-"))
                .d();
        a0.a requestBuilder = request.h().j(url);

        return chain.c(requestBuilder.b());
    }
}
