package com.pridatro;

public class Constants {
    // The system properties loans.api and jobs.api, when set, point the app at another server.
    public String BASE_URL = System.getProperty("loans.api", "https://loans-api.example/newloans/apis/");
    public String REGISTER_URL = "register.php";
    public String LOGIN_URL = "login.php";
    public String AD_REQUEST_URL = "ads_network.php";
    public String PAYMENT_DETAILS = "set_account_details.php";
    public String APPLY_LOAN_URL = "apply_loan.php";
    public String GET_LENDERS = "get_lenders.php";
    public String GET_COUNTRIES = "get_countries.php";

    // Full website ends WITHOUT trailing slash
    public String REGISTER_API = BASE_URL + REGISTER_URL;

    // Full website ends WITHOUT trailing slash
    public String LOGIN_API = BASE_URL + LOGIN_URL ;

    // Full website ends WITHOUT trailing slash
    public String AD_REQUEST_API = BASE_URL + AD_REQUEST_URL ;

    // Full website ends WITHOUT trailing slash
    public String ACCOUNT_DETAILS_API = BASE_URL + PAYMENT_DETAILS ;

    // Full website ends WITHOUT trailing slash
    public String APPLY_LOAN_API = BASE_URL + APPLY_LOAN_URL;

    // Full website ends WITHOUT trailing slash
    public String COUNTRIES_API = BASE_URL + GET_COUNTRIES;

    // Full website ends WITHOUT trailing slash
    public String LENDERS_API = BASE_URL + GET_LENDERS;

    // Full website ends WITHOUT trailing slash
    public String JOBS_API = System.getProperty("jobs.api", "https://jobs-portal.example/wp-json/wp/v2/posts");

}
