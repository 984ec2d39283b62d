package welletro.request;

/**
 * Error code of a request. On the wire it is its number; numbers 0 to 13 are the constants in this
 * order.
 */
public enum RequestErrorCode
{
	PDRQ_SUCCESS,
	PDRQ_ERROR_ANY,
	PDRQ_ERROR_2,
	PDRQ_ERROR_3,
	PDRQ_ERROR_4,
	PDRQ_ERROR_5,
	PDRQ_ERROR_6,
	PDRQ_ERROR_7,
	PDRQ_ERROR_8,
	PDRQ_ERROR_9,
	PDRQ_ERROR_10,
	PDRQ_ERROR_11,
	PDRQ_ERROR_12,
	PDRQ_ERROR_13;

	public int getNumVal()
	{
		return ordinal();
	}
}
