package org.eclipse.polarsys.capella.datascience.thredds.services;

/** The CF discrete sampling geometry feature types. */
public enum ObservationType {
	POINT("point"), TIME_SERIES("timeSeries"), TRAJECTORY("trajectory"), PROFILE("profile"),
	/**
	 * The classifier compares codes ignoring case, so codes must stay distinct when case is
	 * ignored.
	 */
	TIME_SERIES_PROFILE("timeSeriesProfile"), TRAJECTORY_PROFILE("trajectoryProfile");

	private final String code;

	ObservationType(String code) {
		this.code = code;
	}

	/** The CF name of the type, as the `featureType` attribute writes it. */
	public String getCode() {
		return code;
	}
}
