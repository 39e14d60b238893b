/*
 * Holds one listing as strings: customer, route addresses, goods name and size, freight, payment
 * method, requested car length and model, times and contact details. It is built through a single
 * seventeen-argument constructor and can then be changed field by field through its setters. No
 * value is parsed or checked.
 */
package com.jalvilia.e456.app.driver.bin;

public class HuoListBin
{

	private String createTime;

	private String customerName;

	private String endAddress;

	private String expirationDate;

	/**
	 * Freight is text, so any arithmetic on the amount needs parsing by the caller.
	 */
	private String freight;

	private String goodsName;

	private String goodsSize;

	private String id;

	private String indicationType;

	private String paymentMethod;

	private String releaseTime;

	private String requestCarLength;

	private String requestCarModel;

	private String startAddress;
	
	/**
	 * These three contact fields come last in the constructor, after startAddress.
	 */
	private String linkMan;
	private String linkTel;
	/**
	 * tel is stored apart from linkTel, and nothing here copies one into the other.
	 */
	private String tel;

	/**
	 * All seventeen parameters are Strings, so arguments passed in the wrong order still compile
	 * and land in the wrong fields; callers must follow this exact order. Because this constructor
	 * is declared, Java supplies no no-argument one.
	 */
	public HuoListBin(String createTime, String customerName, String endAddress,
	        String expirationDate, String freight, String goodsName, String goodsSize,
	        String id, String indicationType, String paymentMethod, String releaseTime,
	        String requestCarLength, String requestCarModel, String startAddress, String linkMan, String linkTel, String tel)
	{
		// Calls Object's constructor, which does nothing beyond what the implicit call would do.
		super();
		this.createTime = createTime;
		this.customerName = customerName;
		this.endAddress = endAddress;
		this.expirationDate = expirationDate;
		this.freight = freight;
		this.goodsName = goodsName;
		this.goodsSize = goodsSize;
		this.id = id;
		this.indicationType = indicationType;
		this.paymentMethod = paymentMethod;
		this.releaseTime = releaseTime;
		this.requestCarLength = requestCarLength;
		this.requestCarModel = requestCarModel;
		this.startAddress = startAddress;
		this.linkMan = linkMan;
		this.linkTel = linkTel;
		this.tel = tel;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	/**
	 * Setters overwrite the constructor's value without checks, including with null.
	 */
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public String getEndAddress()
	{
		return endAddress;
	}

	public void setEndAddress(String endAddress)
	{
		this.endAddress = endAddress;
	}

	public String getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public String getFreight()
	{
		return freight;
	}

	public void setFreight(String freight)
	{
		this.freight = freight;
	}

	public String getGoodsName()
	{
		return goodsName;
	}

	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}

	public String getGoodsSize()
	{
		return goodsSize;
	}

	public void setGoodsSize(String goodsSize)
	{
		this.goodsSize = goodsSize;
	}

	/**
	 * A plain string with no format or uniqueness check here.
	 */
	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getIndicationType()
	{
		return indicationType;
	}

	public void setIndicationType(String indicationType)
	{
		this.indicationType = indicationType;
	}

	public String getPaymentMethod()
	{
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod)
	{
		this.paymentMethod = paymentMethod;
	}

	public String getReleaseTime()
	{
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime)
	{
		this.releaseTime = releaseTime;
	}

	public String getRequestCarLength()
	{
		return requestCarLength;
	}

	public void setRequestCarLength(String requestCarLength)
	{
		this.requestCarLength = requestCarLength;
	}

	public String getRequestCarModel()
	{
		return requestCarModel;
	}

	public void setRequestCarModel(String requestCarModel)
	{
		this.requestCarModel = requestCarModel;
	}

	public String getStartAddress()
	{
		return startAddress;
	}

	public void setStartAddress(String startAddress)
	{
		this.startAddress = startAddress;
	}

	public String getLinkMan()
	{
		return linkMan;
	}

	public void setLinkMan(String linkMan)
	{
		this.linkMan = linkMan;
	}

	public String getLinkTel()
	{
		return linkTel;
	}

	public void setLinkTel(String linkTel)
	{
		this.linkTel = linkTel;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

}
