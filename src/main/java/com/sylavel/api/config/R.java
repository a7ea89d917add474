package com.sylavel.api.config;

public final class R {
}
