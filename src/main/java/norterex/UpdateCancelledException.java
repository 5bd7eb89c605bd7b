/*
 * UpdateException for a user-cancelled update: key "update-cancelled", no cause, recoverable, not
 * fatal. Callers catch it before the general UpdateException to handle a cancel separately.
 */
package norterex;

/**
 * The /update-cancelled/ exception.
 */
public class UpdateCancelledException extends UpdateException
{
    public UpdateCancelledException()
    {
        super(ProductInfo.getName() + " update cancelled",
            "update-cancelled",
            "You have cancelled the update of " + ProductInfo.getName() + ".",
            null,
            true,
            false);
    }
}
