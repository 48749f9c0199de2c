package com.melnodex.vip.taxi;

public final class R {}
