package com.lanranix.document;

import com.b.a.h;
import com.b.a.l;

public class DocumentViewStateProvider extends l {

    @Override
    public com.b.a.b.a_2<? extends h> a() {
        // Each call returns a new DocumentViewState, and none is shared.
        return new DocumentViewState();
    }

}
