package newframework.newdatamodel

class DefaultPresentationConfigBean : PresentationConfigBean() {
    private val serialVersionUID = 6429460684561276739L

    init {
        // Starts with a zero background color id and an empty logo image.
        backgroundColorId = 0
        contactEmailId = "support@mail.example"
        logoImage = ""
    }

}
