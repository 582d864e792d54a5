/*
 * Serializable holder for one question: its text, four answer option strings, an int type and an
 * int id. Each value is a public field whose getter and setter read and write that same field.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class QuestionListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String question;
	/**
	 * The options are four separate fields rather than an array, so a fifth option would need its
	 * own field and accessor pair.
	 */
	public String opt1;
	public String opt2;
	public String opt3;
	public String opt4;
	public int type;
	public int id;
	
	public String getQuestion()
	{
		return question;
	}
	public void setQuestion(String question)
	{
		this.question = question;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getOpt1()
	{
		return opt1;
	}
	public void setOpt1(String opt1)
	{
		this.opt1 = opt1;
	}
	public String getOpt2()
	{
		return opt2;
	}
	public void setOpt2(String opt2)
	{
		this.opt2 = opt2;
	}
	public String getOpt3()
	{
		return opt3;
	}
	public void setOpt3(String opt3)
	{
		this.opt3 = opt3;
	}
	public String getOpt4()
	{
		return opt4;
	}
	public void setOpt4(String opt4)
	{
		this.opt4 = opt4;
	}
	
}
