package com.sylavel.api.content;

public final class R {
}
