/*
 * Sets default presentation values: background color id 0, a support email address and an empty
 * logo image.
 */
package newframework.newdatamodel

class DefaultPresentationConfigBean : PresentationConfigBean() {
    private val serialVersionUID = 6429460684561276739L

    init {
        setBackgroundColorId(0)
        setContactEmailId("support@mail.example")
        setLogoImage("")
    }

}
