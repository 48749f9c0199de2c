package com.geography.location;

import android.content.Context;
import android.os.Bundle;

/**
 * A source of position fixes. configure takes "interval" (ms between fixes), "accuracy" (m moved
 * between fixes) and "provider" (1 = GPS, 2 = network); restart switches to another provider.
 */
public interface LocationController {
	void attach(Context context);

	void setListener(LocationListener listener);

	void configure(Bundle options);

	void start();

	void stop();

	void restart(int provider);
}
