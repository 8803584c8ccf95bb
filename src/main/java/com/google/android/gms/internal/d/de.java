/*
 * Holds a non-null cj and forwards nearly every call to it, letting subclasses reach its parts
 * through q or these getters.
 */
package com.google.android.gms.internal.d;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;

class de implements dg {

    protected final cj q;

    /**
     * Checks for null here so every later delegation through q can dereference it unguarded.
     */
    de(cj q) {
        Preconditions.checkNotNull(q);
        this.q = q;
    }

    /**
     * Calls the static cj.z(), not the instance held in q.
     */
    public void a() {
        cj.z();
    }

    /**
     * b and c act on whatever q.p() returns at call time, the same object that p() exposes.
     */
    public void b() {
        this.q.p().b();
    }

    public void c() {
        this.q.p().c();
    }

    public s d() {
        return this.q.v();
    }

    public di e() {
        return this.q.h();
    }

    public az f() {
        return this.q.u();
    }

    public am g() {
        return this.q.t();
    }

    public eg h() {
        return this.q.s();
    }

    public ed i() {
        return this.q.r();
    }

    @Override
    public Clock j() {
        return this.q.j();
    }

    @Override
    public Context k() {
        return this.q.k();
    }

    public ba l() {
        return this.q.o();
    }

    public bc m() {
        return this.q.n();
    }

    public fy n() {
        return this.q.m();
    }

    public ff o() {
        return this.q.e();
    }

    @Override
    public ce p() {
        return this.q.p();
    }

    @Override
    public be q() {
        return this.q.q();
    }

    public bp r() {
        return this.q.c();
    }

    public ad s() {
        return this.q.b();
    }
}
