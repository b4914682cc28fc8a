package newframework.newdatamodel

/**
 * A class representing the Bluetooth Bean. This would form a part Bluetooth
 * connection interface specific to the application.
 * <p>
 * The bluetooth connection information will be managed by objects of this class.
 */
class BluetoothBean : BaseBean() {

    private val serialVersionUID = 8519468875897568017L

    var deviceName: String = ""
    var deviceAddress: String = ""
    var memberShipID: String = ""
    var vehicleIdentifier:String = ""
    /**
     * The selection flag is held as text, read by isSelected() and written by setIsSelected().
     */
    private var isSelected: String = ""

    fun isSelected(): String {
        return this.isSelected
    }

    fun setIsSelected(isSelected: String) {
        this.isSelected = isSelected
    }
}
