// Stand-in for Play Services internal types that de.java uses; never run, accessors return null.
package com.google.android.gms.internal.d;

import android.content.Context;

import com.google.android.gms.common.util.Clock;

/**
 * Empty types and accessors: every accessor of cj returns null, and z, b and c do nothing.
 */
interface dg {
    Clock j();

    Context k();

    ce p();

    be q();
}

class cj {

    static void z() {
    }

    ce p() {
        return null;
    }

    s v() {
        return null;
    }

    di h() {
        return null;
    }

    az u() {
        return null;
    }

    am t() {
        return null;
    }

    eg s() {
        return null;
    }

    ed r() {
        return null;
    }

    Clock j() {
        return null;
    }

    Context k() {
        return null;
    }

    ba o() {
        return null;
    }

    bc n() {
        return null;
    }

    fy m() {
        return null;
    }

    ff e() {
        return null;
    }

    be q() {
        return null;
    }

    bp c() {
        return null;
    }

    ad b() {
        return null;
    }
}

class ce {

    void b() {
    }

    void c() {
    }
}

class s {
}

class di {
}

class az {
}

class am {
}

class eg {
}

class ed {
}

class ba {
}

class bc {
}

class fy {
}

class ff {
}

class be {
}

class bp {
}

class ad {
}
