/*
 * Bean for a profit and loss result: calculation and profitMoney as strings plus a list of
 * ProfitLossItem rows, reached only through getters and setters.
 */
package com.ixnetro.lot.model;

import java.util.List;

public class ProfitLossModel
{
    private String calculation;
    private String profitMoney;
    private List<ProfitLossItem> list;

    public String getCalculation()
    {
        return calculation;
    }

    public void setCalculation(String calculation)
    {
        this.calculation = calculation;
    }

    public String getProfitMoney()
    {
        return profitMoney;
    }

    public void setProfitMoney(String profitMoney)
    {
        this.profitMoney = profitMoney;
    }

    /**
     * Returns the stored list itself, so changes to it change this model.
     */
    public List<ProfitLossItem> getList()
    {
        return list;
    }

    public void setList(List<ProfitLossItem> list)
    {
        this.list = list;
    }

}
