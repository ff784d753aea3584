package com.belvinia.labi.android;

public final class R {
}
