/*
 * Names the page shown at the site root: a forward to the upload HTML page.
 */
package com.syvarix.lightserver.controller;

public class HomePageController {

    public String index(){
        return "forward:/musicFileUperLoader.html";
    }

}
