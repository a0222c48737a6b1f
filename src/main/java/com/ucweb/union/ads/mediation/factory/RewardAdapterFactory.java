/*
 * Declares no overrides, so every create method returns null, and each config of a reward request
 * ends as disabled or missing adapter, giving a no-fill result.
 */
package com.ucweb.union.ads.mediation.factory;

import com.ucweb.union.ads.mediation.adapter.RewardAdapter;

public final class RewardAdapterFactory extends AdapterFactory<RewardAdapter> {
}
