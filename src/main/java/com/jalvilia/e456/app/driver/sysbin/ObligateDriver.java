/*
 * Holds one driver record: personal and licence details, contact data, vehicle measurements,
 * payment and negotiation notes, and several flag-like fields, all as text. It links to a facility
 * both by obligateFacilityId and by an ObligateFacility object, and to a SalesmanUser; the setters
 * do nothing to keep the id and the object in step. There is no logic beyond plain getters and
 * setters.
 */
package com.jalvilia.e456.app.driver.sysbin;

public class ObligateDriver extends BasicBean {

	private static final long serialVersionUID = -6407113269585988325L;
	private String obligateDriverId;
	private String name;
	/**
	 * Age is text, so it is not range-checked and must be parsed before any arithmetic.
	 */
	private String age;
	/**
	 * Identifier fields such as cardNo, qq and tel are held as text, which keeps leading zeros and
	 * any non-digit characters.
	 */
	private String cardNo;
	private String driverLicense;
	private String cardTime;
	private String qq;
	private String tel;
	private String address;
	private String quasiDrivingType;
	private String expiryDate;
	private String record;
	private String intendedDirection;
	private String payTime;
	private String carBrand;
	private String carDescription;
	private String carVehicles;
	/**
	 * Measurements like carLength, carVolume, horsepower, towWeight, carWidth and carHeight are
	 * text; no unit or number format is fixed here.
	 */
	private String carLength;
	private String engine;
	private String carVolume;
	private String ratesForAudit;
	/**
	 * Plain id of the linked facility; it is stored separately from the obligateFacility object
	 * and the two can disagree.
	 */
	private String obligateFacilityId;
	private String carDescriptionDetail;
	private String horsepower;
	private String towWeight;
	private String carWidth;
	private String carHeight;
	private String addPygidium;
	private String aTent;
	private String carNo;
	private String talkingAboutResult;
	private String patternOfPayment;
	private String scruple;
	/**
	 * whetherAndroid, whetherApp and isCharge are flag-like but held as strings; the code fixes no
	 * allowed values, so callers must agree on them.
	 */
	private String whetherAndroid;
	private String whetherApp;
	private String suggest;
	private String talkingAbout;
	private String referrer;
	private String isCharge;
	/**
	 * ObligateFacility in turn holds an ObligateDriver, so the two can reference each other; Java
	 * serialization writes such a loop once per object.
	 */
	private ObligateFacility obligateFacility;
	/**
	 * The salesman is linked here and also on ObligateFacility; nothing keeps the two links
	 * pointing to the same user.
	 */
	private SalesmanUser salesmanUser;
	
	/**
	 * Each getter returns the stored value directly and each setter replaces it, with no null or
	 * format check.
	 */
	public String getCarVolume() {
		return carVolume;
	}

	public void setCarVolume(String carVolume) {
		this.carVolume = carVolume;
	}

	public String getCarDescriptionDetail() {
		return carDescriptionDetail;
	}

	public void setCarDescriptionDetail(String carDescriptionDetail) {
		this.carDescriptionDetail = carDescriptionDetail;
	}

	public String getHorsepower() {
		return horsepower;
	}

	public void setHorsepower(String horsepower) {
		this.horsepower = horsepower;
	}

	public String getTowWeight() {
		return towWeight;
	}

	public void setTowWeight(String towWeight) {
		this.towWeight = towWeight;
	}

	public String getCarWidth() {
		return carWidth;
	}

	public void setCarWidth(String carWidth) {
		this.carWidth = carWidth;
	}

	public String getCarHeight() {
		return carHeight;
	}

	public void setCarHeight(String carHeight) {
		this.carHeight = carHeight;
	}

	public String getAddPygidium() {
		return addPygidium;
	}

	public void setAddPygidium(String addPygidium) {
		this.addPygidium = addPygidium;
	}

	/**
	 * Bean introspection treats this getter as property ATent, because the name after get starts
	 * with two capitals, not as aTent; mappers that go by getters will use ATent.
	 */
	public String getATent() {
		return aTent;
	}

	public void setATent(String aTent) {
		this.aTent = aTent;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getTalkingAboutResult() {
		return talkingAboutResult;
	}

	public void setTalkingAboutResult(String talkingAboutResult) {
		this.talkingAboutResult = talkingAboutResult;
	}

	public String getPatternOfPayment() {
		return patternOfPayment;
	}

	public void setPatternOfPayment(String patternOfPayment) {
		this.patternOfPayment = patternOfPayment;
	}

	public String getScruple() {
		return scruple;
	}

	public void setScruple(String scruple) {
		this.scruple = scruple;
	}

	public String getWhetherAndroid() {
		return whetherAndroid;
	}

	public void setWhetherAndroid(String whetherAndroid) {
		this.whetherAndroid = whetherAndroid;
	}

	public String getWhetherApp() {
		return whetherApp;
	}

	public void setWhetherApp(String whetherApp) {
		this.whetherApp = whetherApp;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	
	
	public String getTalkingAbout() {
		return talkingAbout;
	}

	public void setTalkingAbout(String talkingAbout) {
		this.talkingAbout = talkingAbout;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	/**
	 * ratesForAudit is plain text; no rate is computed or validated here.
	 */
	public String getRatesForAudit() {
		return ratesForAudit;
	}

	public void setRatesForAudit(String ratesForAudit) {
		this.ratesForAudit = ratesForAudit;
	}

	public String getObligateFacilityId() {
		return obligateFacilityId;
	}

	public void setObligateFacilityId(String obligateFacilityId) {
		this.obligateFacilityId = obligateFacilityId;
	}

	/**
	 * Returns the linked facility object itself, so changes made through it affect the shared
	 * facility.
	 */
	public ObligateFacility getObligateFacility() {
		return obligateFacility;
	}

	public void setObligateFacility(ObligateFacility obligateFacility) {
		this.obligateFacility = obligateFacility;
	}

	public SalesmanUser getSalesmanUser() {
		return salesmanUser;
	}

	public void setSalesmanUser(SalesmanUser salesmanUser) {
		this.salesmanUser = salesmanUser;
	}

	public String getObligateDriverId() {
		return obligateDriverId;
	}

	public void setObligateDriverId(String obligateDriverId) {
		this.obligateDriverId = obligateDriverId;
	}

	/**
	 * name is text with no length or empty check; null is returned until setName is called.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getDriverLicense() {
		return driverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}

	public String getCardTime() {
		return cardTime;
	}

	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQuasiDrivingType() {
		return quasiDrivingType;
	}

	public void setQuasiDrivingType(String quasiDrivingType) {
		this.quasiDrivingType = quasiDrivingType;
	}

	/**
	 * expiryDate, like cardTime and payTime, is stored as text, so no date format or order is
	 * enforced.
	 */
	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getIntendedDirection() {
		return intendedDirection;
	}

	public void setIntendedDirection(String intendedDirection) {
		this.intendedDirection = intendedDirection;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarDescription() {
		return carDescription;
	}

	public void setCarDescription(String carDescription) {
		this.carDescription = carDescription;
	}

	public String getCarVehicles() {
		return carVehicles;
	}

	public void setCarVehicles(String carVehicles) {
		this.carVehicles = carVehicles;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	/**
	 * engine starts null and stays null until setEngine is called; no default is applied.
	 */
	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	
}
