/*
 * Runnable that, when run, drains and sends the queued events of the given b.
 */
package com.tencent.mm.opensdk.a;

final class e implements Runnable {
    final b F;

    e(b reporter) {
        this.F = reporter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        b.access$4500(this.F);
    }
}
